/*
 * Common body for requests to the server. Its constructor is package-private, so only classes in
 * this package can create one. It reads the factory id and project type from the cleanRobot
 * preferences, using the same defaults the application seeds, and fills in a fixed version.
 * toString serializes the whole object to JSON with Gson.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseReq implements Serializable {

    private String factoryId;
    private String projectType;
    private String versionName;
    private int versionCode;
    private List<PackageVersionsBean> packageVersions;

    /**
     * The version name and code are fixed, not read from the installed package. The package list
     * holds one android entry, and the versionCode 10012 is copied into it.
     */
    BaseReq(Context context){
        factoryId = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1057");
        projectType = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "projectTypeSF", "android-TOPPERS_robot");
        versionName = "1.0.12";
        versionCode = 10012;
        packageVersions = new ArrayList<>();
        PackageVersionsBean bean = new PackageVersionsBean();
        bean.setPackageType("android");
        // The int is copied here, so a later setVersionCode call leaves this entry at 10012 unless
        // packageVersions is replaced too.
        bean.setVersion(versionCode);
        packageVersions.add(bean);
    }

    @Override
    public String toString() {
        // Gson serializes the fields by their names, including the nested package list, so
        // renaming a field changes the JSON key the server receives.
        return new Gson().toJson(this);
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public static class PackageVersionsBean {

        private String packageType;
        private int version;

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

}
