/*
 * Maps the getCommentTags reply, nested like getCommentOne's: data holds data, which holds two tag
 * lists, level_0 and level_1, each tag carrying a select flag that a screen can toggle.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getCommentTags: the tags a rating can carry, per level.
 */
public class CommentTagResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Either list is null when the reply leaves it out.
             */
            private List<Level0Bean> level_0;
            private List<Level1Bean> level_1;

            public List<Level0Bean> getLevel_0() {
                return level_0;
            }

            public List<Level1Bean> getLevel_1() {
                return level_1;
            }

            /**
             * Level0Bean and Level1Bean have the same fields but are separate types, so code
             * working over both lists handles each type on its own.
             */
            public static class Level0Bean {
                private int tag_id;
                private String name;
                /**
                 * False after parsing unless the reply sends it; setSelect changes it in place, so
                 * the parsed list itself carries the user's choices.
                 */
                private boolean select;

                public int getTag_id() {
                    return tag_id;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }

            public static class Level1Bean {
                private int tag_id;
                private String name;
                private boolean select;

                public int getTag_id() {
                    return tag_id;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
