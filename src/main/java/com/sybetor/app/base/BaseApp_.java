/*
 * Keeps a static handle to the running application. It is set first in onCreate, so getInstance
 * already works while initModel and super.onCreate run.
 */
package com.sybetor.app.base;

import com.sybetor.modle.AppModel;

public final class BaseApp_
  extends BaseApplication
{
  private static BaseApplication INSTANCE_;
  
  public static BaseApplication getInstance()
  {
    return INSTANCE_;
  }
  
  private void initModel()
  {
    this.appModel = new AppModel(this);
  }
  
  @Override
  public void onCreate()
  {
    INSTANCE_ = this;
    
    initModel();
    super.onCreate();
  }
}
