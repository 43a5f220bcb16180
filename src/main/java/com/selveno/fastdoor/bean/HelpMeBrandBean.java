/*
 * Carries a list of shops, each with a name, an icon and its goods, nested as getData().getData().
 * Everything is read-only except a goods item's count.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getHelpBuyBrand: shops and their goods.
 */
public class HelpMeBrandBean extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String shop;
            private String icon;
            private List<GoodsBean> goods;

            public String getShop() {
                return shop;
            }

            public String getIcon() {
                return icon;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public static class GoodsBean {
                private String title;
                /**
                 * Price is a double here, unlike the float amounts of the order price reply.
                 */
                private double price;
                private int num;

                public String getTitle() {
                    return title;
                }

                public double getPrice() {
                    return price;
                }

                public int getNum() {
                    return num;
                }

                /**
                 * The only setter in these replies, so a count can be changed on the parsed goods
                 * object itself; the value is stored as given, with no range check.
                 */
                public void setNum(int num) {
                    this.num = num;
                }
            }
        }
    }
}
