/*
 * Holds one page of points history: the total page count and a list of entries, each with an event
 * name, score, remaining score and date.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class PointsDetailBean implements Serializable {

    /**
     * totalPage defaults to 0 and score_list to null when never set, so a caller iterating the
     * list must handle null.
     */
    private int totalPage;
    private List<ScoreListBean> score_list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ScoreListBean> score_list) {
        this.score_list = score_list;
    }

    /**
     * All entry values are strings, so any arithmetic on score or remaining score needs parsing by
     * the caller.
     */
    public static class ScoreListBean implements Serializable {

        private String event_name;
        private String score;
        private String remain_score;

        private String date;

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRemain_score() {
            return remain_score;
        }

        public void setRemain_score(String remain_score) {
            this.remain_score = remain_score;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
