/*
 * Offers getters only, on three nested levels; nothing here gives a default, so result, targetUrls
 * and packageList each stay null when they are not filled.
 */
package com.quadanex.cleanrobot.bean;

import java.util.List;

/**
 * Reply of the service-upgrade request: the service URLs to use, and the app packages served.
 */
public class BaseUrlRsp {

    /**
     * Null until filled, so callers must check it before reading the URLs or packages.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<String> targetUrls;
        private List<PackageInfoBean> packageList;

        public List<String> getTargetUrls() {
            return targetUrls;
        }

        public List<PackageInfoBean> getPackageList() {
            return packageList;
        }

        public static class PackageInfoBean {
            private int version;
            private boolean force;
            private String downloadUrl;
            private int size;

            public int getVersion() {
                return version;
            }

            public boolean isForce() {
                return force;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
