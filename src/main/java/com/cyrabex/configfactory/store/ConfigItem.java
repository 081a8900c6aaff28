/*
 * Named configuration entry; ConfigStore stores its content under its name.
 */
package com.cyrabex.configfactory.store;

public interface ConfigItem<T> {
  public String getContent();

  public String getName();
}
