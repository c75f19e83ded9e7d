/*
 * Serializable holder for one badge's values, filled and read through plain getter and setter
 * pairs that copy no data and check nothing. Most fields are primitives that default to 0. The
 * boxed id and type start as null, as do the string fields and minIconUrlList.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class BadgeBean implements Serializable {

    private String minIconUrl;
    private String iconUrl;
    private String name;
    private int existWear;
    /**
     * id is a boxed Long, so an unset id is null, and reading it into a long without a null check
     * throws NullPointerException.
     */
    private Long id;
    /**
     * type is boxed like id, so null means unset, and unboxing a null type throws
     * NullPointerException.
     */
    private Integer type;
    private long addDate;
    /**
     * conditionGot and conditionLimit are separate ints that nothing here keeps in order, so got 7
     * and limit 5 can be stored together.
     */
    private int conditionGot;
    private int conditionLimit;
    private int existHave;
    private int level;
    private String desc;
    private String taskDesc;
    /**
     * getMinIconUrlList returns this same list object, so edits made through it change the bean.
     */
    private List<String> minIconUrlList;
    private String minGoldIconUrl;

    public String getMinIconUrl() {
        return minIconUrl;
    }

    public void setMinIconUrl(String minIconUrl) {
        this.minIconUrl = minIconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExistWear() {
        return existWear;
    }

    public void setExistWear(int existWear) {
        this.existWear = existWear;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * addDate is a long held as given, with no unit conversion in this class.
     */
    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public int getConditionGot() {
        return conditionGot;
    }

    public void setConditionGot(int conditionGot) {
        this.conditionGot = conditionGot;
    }

    public int getConditionLimit() {
        return conditionLimit;
    }

    public void setConditionLimit(int conditionLimit) {
        this.conditionLimit = conditionLimit;
    }

    public int getExistHave() {
        return existHave;
    }

    public void setExistHave(int existHave) {
        this.existHave = existHave;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public List<String> getMinIconUrlList() {
        return minIconUrlList;
    }

    public void setMinIconUrlList(List<String> minIconUrlList) {
        this.minIconUrlList = minIconUrlList;
    }

    public String getMinGoldIconUrl() {
        return minGoldIconUrl;
    }

    public void setMinGoldIconUrl(String minGoldIconUrl) {
        this.minGoldIconUrl = minGoldIconUrl;
    }
}
