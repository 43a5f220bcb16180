/*
 * Reads the bundled city_info.xml asset with a pull parser and builds a three-level tree of
 * provinces, cities and areas. Start tags create the current object and its child list, text tags
 * fill in names, and end tags attach finished objects to their parents, so the parse relies on
 * tags appearing in that nesting. Any failure is printed and the method returns whatever bean was
 * built so far, or null if no provinces tag was reached.
 */
package com.selveno.fastdoor.iteration.util;

import android.content.Context;
import android.util.Xml;

import com.selveno.fastdoor.iteration.bean.AreaBean;
import com.selveno.fastdoor.iteration.bean.CityBean;
import com.selveno.fastdoor.iteration.bean.CityInfoBean;
import com.selveno.fastdoor.iteration.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {

    private XmlUtil() {
    }

    public static CityInfoBean parseCityInfo(Context c) {
        CityInfoBean bean = null;
        InputStream inStream = null;
        try {
            inStream = c.getAssets().open("city_info.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "utf-8");

            int evType = parser.getEventType();
            List<ProvinceBean> pbList = null;
            ProvinceBean pb = null;
            List<CityBean> cbList = null;
            CityBean cb = null;
            List<AreaBean> abList = null;
            AreaBean ab = null;
            // pb, cb and their lists hold the node currently being filled; each is replaced when
            // the next province or city starts.
            while (evType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, which match neither case and are skipped.
                String tag = parser.getName();
                switch (evType) {
                    case XmlPullParser.START_TAG:
                        //解析开始
                        if ("provinces".equals(tag)) {
                            bean = new CityInfoBean();
                            pbList = new ArrayList<ProvinceBean>();
                        } else if ("province".equals(tag)) {
                            pb = new ProvinceBean();
                            cbList = new ArrayList<CityBean>();
                        } else if ("state".equals(tag)) {
                            // nextText consumes through the closing state tag, so that end tag
                            // never reaches the END_TAG branch.
                            pb.setProvince(parser.nextText());
                        } else if ("city".equals(tag)) {
                            cb = new CityBean();
                            abList = new ArrayList<AreaBean>();
                        } else if ("cityname".equals(tag)) {
                            cb.setCity(parser.nextText());
                        } else if ("string".equals(tag)) {
                            ab = new AreaBean();
                            // Each string tag adds one area to the current city's list.
                            ab.setArea(parser.nextText());
                            abList.add(ab);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("provinces".equals(tag)) {
                            bean.setProvinces(pbList);
                        } else if ("province".equals(tag)) {
                            // pb is added before its city list is set; both refer to the same
                            // objects, so the order does not matter.
                            pbList.add(pb);
                            pb.setCities(cbList);
                        } else if ("city".equals(tag)) {
                            // A city's areas are attached on the areas end tag, not here, so a
                            // city without an areas element keeps no area list.
                            cbList.add(cb);
                        } else if ("areas".equals(tag)) {
                            cb.setAreas(abList);
                        }
                        break;
                }
                evType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when the asset is missing or has no provinces start tag.
        return bean;
    }
}
