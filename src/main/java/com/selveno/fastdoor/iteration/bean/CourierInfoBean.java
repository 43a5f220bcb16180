/*
 * Holds a courier's profile inside a response object. CourierInfoBean extends BaseResponse and
 * carries one DataEntity payload. DataEntity holds the courier's personal, status, rating and
 * service fields plus three lists, and is read and written only through plain getters and setters
 * with no logic. CourierPosterPic is the one type here that can be passed between Android
 * components: it is Parcelable and defines value equality over its id and url, so two pictures
 * with the same id and url compare equal.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * The data field starts null and stays null until setData is called; getData returns it as is, so
 * callers must check for null before reading fields from it.
 */
public class CourierInfoBean extends BaseResponse {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * String concatenation turns a missing payload into the text null, giving
     * CourierInfoBean{data=null} rather than throwing.
     */
    @Override
    public String toString() {
        return "CourierInfoBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Each picture pairs an int id with a url string. Both are written to a Parcel and both are
     * compared in equals, so any new field must be added to writeToParcel, the Parcel constructor,
     * equals and hashCode together.
     */
    public static class CourierPosterPic implements Parcelable {
        //追加图片的id
        private int pic_id;
        //新追加图片url
        private String pic_url;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // CourierPosterPic, even with the same id and url.
            if (o == null || getClass() != o.getClass()) return false;

            CourierPosterPic pic = (CourierPosterPic) o;

            if (pic_id != pic.pic_id) return false;
            // Two null urls count as equal, and a null url never equals a non-null one; the null
            // check comes first so equals is never called on null.
            return pic_url != null ? pic_url.equals(pic.pic_url) : pic.pic_url == null;

        }

        @Override
        public int hashCode() {
            // Combines the fields with the usual 31 multiplier so equal objects always hash alike:
            // for pic_id 3 and a null url the result is 31 * 3 + 0 = 93.
            int result = pic_id;
            result = 31 * result + (pic_url != null ? pic_url.hashCode() : 0);
            return result;
        }

        public int getPic_id() {
            return pic_id;
        }

        public void setPic_id(int pic_id) {
            this.pic_id = pic_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Parcel stores values by position only, so the write order here (id, then url) must match
         * the read order in the Parcel constructor exactly; swapping the order would read the
         * wrong data into each field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pic_id);
            dest.writeString(this.pic_url);
        }

        /**
         * Lets an instance be created empty and then filled through the setters.
         */
        public CourierPosterPic() {
        }

        /**
         * Rebuilds an instance by reading the fields in the same order writeToParcel wrote them.
         * It is protected, so outside code creates instances from a parcel through CREATOR.
         */
        protected CourierPosterPic(Parcel in) {
            this.pic_id = in.readInt();
            this.pic_url = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR when unmarshalling.
         * newArray returns a typed array whose slots all start as null.
         */
        public static final Parcelable.Creator<CourierPosterPic> CREATOR = new Parcelable.Creator<CourierPosterPic>() {
            @Override
            public CourierPosterPic createFromParcel(Parcel source) {
                return new CourierPosterPic(source);
            }

            @Override
            public CourierPosterPic[] newArray(int size) {
                return new CourierPosterPic[size];
            }
        };
    }

    /**
     * Numeric fields default to 0 and object fields, including the three lists, default to null
     * when they are never set, so callers must null-check the lists before iterating them.
     */
    public static class DataEntity {

        private String authname;
        private String bond_str; // 保证金
        private String status;
        private String nickname;
        private String province;
        private String kind;
        private String head_portrait_url;
        private String name;
        private String district;
        private String city;
        private String mobile;
        /**
         * Gender is an int code with no checks here; any value passes through unchanged.
         */
        private int gender;
        private int train_status;
        private int service_times;
        private String about;
        private int rank;
        private int guarantee_status;//保险状态  0未参保 1已参保 2申请中
        private String background_pic_url;
        private int comment_count;
        private int courier_status;
        /**
         * The score is a double, while comment_count is a separate int; nothing here derives one
         * from the other.
         */
        private double comment_score;
        private int audit_status;//审核状态 0:未填写，1,未上传，2：审核中 3审核失败 4待二次认证 5老人待二次认证 11已认证
        private int disable_edit_skills; //是否可以编辑技能
        private String group_name; //接单模式
        /**
         * The setters store these three lists by reference and the getters return that same
         * reference, so a change a caller makes to a returned list is seen by this object.
         */
        private List<CourierPosterPic> poster_pic;
        private List<UserServiceBean> service_list;
        private List<CourierSkillBean> skills;

        public String getAuthname() {
            return authname;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setAuthname(String authname) {
            this.authname = authname;
        }

        public String getBond_str() {
            return bond_str;
        }

        public void setBond_str(String bond_str) {
            this.bond_str = bond_str;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getTrain_status() {
            return train_status;
        }

        public void setTrain_status(int train_status) {
            this.train_status = train_status;
        }

        public int getGuarantee_status() {
            return guarantee_status;
        }

        public void setGuarantee_status(int guarantee_status) {
            this.guarantee_status = guarantee_status;
        }

        public int getDisable_edit_skills() {
            return disable_edit_skills;
        }

        public void setDisable_edit_skills(int disable_edit_skills) {
            this.disable_edit_skills = disable_edit_skills;
        }

        public List<UserServiceBean> getService_list() {
            return service_list;
        }

        public void setService_list(List<UserServiceBean> service_list) {
            this.service_list = service_list;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "status='" + status + '\'' +
                    ", province='" + province + '\'' +
                    ", kind='" + kind + '\'' +
                    ", head_portrait_url='" + head_portrait_url + '\'' +
                    ", name='" + name + '\'' +
                    ", district='" + district + '\'' +
                    ", city='" + city + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", gender=" + gender +
                    ", service_times=" + service_times +
                    ", about='" + about + '\'' +
                    ", rank=" + rank +
                    ", background_pic_url='" + background_pic_url + '\'' +
                    ", comment_count=" + comment_count +
                    ", courier_status=" + courier_status +
                    ", comment_score=" + comment_score +
                    ", audit_status=" + audit_status +
                    ", disable_edit_skills=" + disable_edit_skills +
                    ", group_name='" + group_name + '\'' +
                    ", poster_pic=" + poster_pic +
                    ", train_status=" + train_status +
                    ", guarantee_status=" + guarantee_status +
                    ", service_list=" + service_list +
                    ", skills=" + skills +
                    '}';
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setService_times(int service_times) {
            this.service_times = service_times;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setBackground_pic_url(String background_pic_url) {
            this.background_pic_url = background_pic_url;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setCourier_status(int courier_status) {
            this.courier_status = courier_status;
        }

        public void setComment_score(double comment_score) {
            this.comment_score = comment_score;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        public void setSkills(List<CourierSkillBean> skills) {
            this.skills = skills;
        }

        public String getStatus() {
            return status;
        }

        public String getProvince() {
            return province;
        }

        public String getKind() {
            return kind;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public String getName() {
            return name;
        }

        public String getDistrict() {
            return district;
        }

        public String getCity() {
            return city;
        }

        public String getMobile() {
            return mobile;
        }

        public int getGender() {
            return gender;
        }

        public int getService_times() {
            return service_times;
        }

        public String getAbout() {
            return about;
        }

        public int getRank() {
            return rank;
        }

        public String getBackground_pic_url() {
            return background_pic_url;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getCourier_status() {
            return courier_status;
        }

        public double getComment_score() {
            return comment_score;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public List<CourierSkillBean> getSkills() {
            return skills;
        }

        public List<CourierPosterPic> getPoster_pic() {
            return poster_pic;
        }

        public void setPoster_pic(List<CourierPosterPic> poster_pic) {
            this.poster_pic = poster_pic;
        }
    }
}
