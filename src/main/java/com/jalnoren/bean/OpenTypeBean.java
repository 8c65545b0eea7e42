/*
 * Mirrors the switch reply in nested static classes: OpenTypeBean holds status and data, DataBean
 * holds the media, ad and third groups, and each group holds one string per slot. Every value,
 * status included, stays a string, so callers compare text such as "1" rather than numbers.
 * Nothing has a setter or default, so anything absent from the parsed reply reads as null.
 */
package com.jalnoren.bean;

/**
 * 自媒体、直客、第三方广告开关接口的返回：{"status":"1","data":{"media":{...},"ad":{...},"third":{...}}}
 */
public class OpenTypeBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each group stays null if the parser never fills it, so a caller needs a null check on every
     * group before reading its slots.
     */
    public static class DataBean {
        private MediaBean media;
        private AdBean ad;
        private ThirdBean third;

        public MediaBean getMedia() {
            return media;
        }

        public AdBean getAd() {
            return ad;
        }

        public ThirdBean getThird() {
            return third;
        }

        /**
         * Switches for the app's own media ads, the largest group. Its banner and startUp are
         * separate from the fields of the same names in AdBean and ThirdBean, so one slot can be
         * switched on or off for each source.
         */
        public static class MediaBean {
            private String banner;
            private String startUp;
            private String shutDown;
            private String infix;
            private String welcomeRe;
            private String gameRe;
            private String push;
            private String box;
            private String introduction;
            private String natural;
            private String mvRe;
            private String donwloadType;
            private String pay4Ad;
            private String adWallState;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getShutDown() {
                return shutDown;
            }

            public String getInfix() {
                return infix;
            }

            public String getWelcomeRe() {
                return welcomeRe;
            }

            public String getGameRe() {
                return gameRe;
            }

            public String getPush() {
                return push;
            }

            public String getBox() {
                return box;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getNatural() {
                return natural;
            }

            public String getMvRe() {
                return mvRe;
            }

            public String getDonwloadType() {
                return donwloadType;
            }

            public String getPay4Ad() {
                return pay4Ad;
            }

            public String getAdWallState() {
                return adWallState;
            }
        }

        /**
         * Switches for direct-client ads by placement; infix also appears in MediaBean, with its
         * own value.
         */
        public static class AdBean {
            private String banner;
            private String startUp;
            private String infix;
            private String parentBanner;
            private String paster;
            private String rest;
            private String unlock;
            private String custom;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getInfix() {
                return infix;
            }

            public String getParentBanner() {
                return parentBanner;
            }

            public String getPaster() {
                return paster;
            }

            public String getRest() {
                return rest;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getCustom() {
                return custom;
            }
        }

        /**
         * Third-party switches: banner and startUp, plus netWork, which no other group has.
         */
        public static class ThirdBean {
            private String banner;
            private String startUp;
            private String netWork;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getNetWork() {
                return netWork;
            }
        }
    }
}
