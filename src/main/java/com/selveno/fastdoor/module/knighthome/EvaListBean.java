/*
 * Models one page of courier ratings. page_num sits at the top level beside one DataBean, which
 * holds a count, the rating records and the tag summaries. Every class has getters only, so unset
 * fields keep Java defaults, and the two lists are null rather than empty when never filled.
 */
package com.selveno.fastdoor.module.knighthome;

import java.util.List;

/**
 * One page of a courier's ratings (getEvaList).
 */
public class EvaListBean {
    private int page_num;
    private DataBean data;

    public int getPage_num() {
        return page_num;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int number;
        private List<RecordsBean> records;
        private List<TagsBean> tags;

        public int getNumber() {
            return number;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /**
         * One rating: the rater's name, the text and a float score, so fractional scores are kept.
         */
        public static class RecordsBean {
            private String name;
            private String content;
            private float score;

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public float getScore() {
                return score;
            }
        }

        /**
         * A tag summary with its count and a level, as shown above the rating list.
         */
        public static class TagsBean {
            private String name;
            private int number;
            private int level;

            public String getName() {
                return name;
            }

            public int getNumber() {
                return number;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
