/*
 * Holds one dictionary entry as a name, value, description, a code of any type and a sort
 * position, with a toString for logging.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSDictModel implements Serializable {
  private String dictName;
  private String dictValue;
  private String dictDesc;
  /**
   * Typed as Object, so callers must check or cast its runtime type before using it.
   */
  private Object dictCode;
  private int sort;

  public Object getDictCode() {
    return dictCode;
  }

  public String getDictDesc() {
    return dictDesc;
  }

  public String getDictName() {
    return dictName;
  }

  public String getDictValue() {
    return dictValue;
  }

  public int getSort() {
    return sort;
  }

  public void setDictCode(Object dictCode) {
    this.dictCode = dictCode;
  }

  public void setDictDesc(String dictDesc) {
    this.dictDesc = dictDesc;
  }

  public void setDictName(String dictName) {
    this.dictName = dictName;
  }

  public void setDictValue(String dictValue) {
    this.dictValue = dictValue;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  /**
   * Quotes the three string fields and prints dictCode and sort bare. A null name shows as
   * dictName='null', and dictCode uses its own toString.
   */
  @Override
  public String toString() {
    return "SSDictModel{" +
        "dictName='" + dictName + '\'' +
        ", dictValue='" + dictValue + '\'' +
        ", dictDesc='" + dictDesc + '\'' +
        ", dictCode=" + dictCode +
        ", sort=" + sort +
        '}';
  }
}
