/*
 * The activity that owns the app state. installCrashHandler publishes the activity as instance,
 * builds the shared mapper, loads or creates the persisted Model under the key "MODEL" and binds
 * it. It then calls onInit, which creates the page factory and shows the camera page. Other
 * classes reach the model through instance, so it must be set first.
 */
package com.pp040773.androidapps.qrviewer;

import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.AbsActivity;
import com.syderix.MappingSource;
import com.syderix.EntityMapper;
import com.syderix.EntityPathResolver;
import com.syderix.PageNavigator;

public final class QrViewer extends AbsActivity<PageFactory> {

  private EntityPathResolver binding;
  private Model model;
  private PageFactory navigator;
  public static QrViewer instance;
  private static MappingSource modelMapper;

  public QrViewer()
  {
    super(new ResourceStyler());
  }

  public final PageFactory getPageFactory()
  {
    return this.navigator;
  }

  @Override
  protected final void installCrashHandler()
  {
    super.installCrashHandler();
    instance = this;
    // modelMapper is static, so it is built only on the first call and then reused by later
    // activity instances.
    if (modelMapper == null)
    {
      modelMapper = new EntityMapper(Model.class);
    }
    model = (Model)getPrefStore().getOrCreate("MODEL", Model.class, new Model());
    binding = new EntityPathResolver(modelMapper, model);
    LinearLayout main = new LinearLayout(this);
    main.setOrientation(LinearLayout.VERTICAL);
    onInit();
  }

  @Override
  protected final void onInit()
  {
    super.onInit();
    this.navigator = new PageFactory(this);
    this.navigator.postBackKeyHandler();
    this.navigator.show("camera", null);
  }

  @Override
  public final boolean isTrialMode()
  {
    return true;
  }

  public final EntityPathResolver getBinding()
  {
    return binding;
  }

  public final Model getModel()
  {
    return model;
  }

  @Override
  public final PageNavigator getNavigator()
  {
    return navigator;
  }

}
