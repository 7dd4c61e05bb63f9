/*
 * Lets the dependency-injection graph create a PoemViewerActivity and fill its injected fields.
 * attach looks up the bindings for the service provider and for the parent activity's members,
 * getDependencies reports both, and get or injectMembers then uses them. injectMembers sets
 * serviceProvider and passes the same object to the parent's members binding so that inherited
 * fields are filled too.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PoemViewerActivity$$InjectAdapter extends Binding<PoemViewerActivity>
    implements Provider<PoemViewerActivity>, MembersInjector<PoemViewerActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public PoemViewerActivity$$InjectAdapter() {
    super("com.telvavo.ui.PoemViewerActivity", "members/com.telvavo.ui.PoemViewerActivity",
        NOT_SINGLETON, PoemViewerActivity.class);
  }

  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", PoemViewerActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", PoemViewerActivity.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public PoemViewerActivity get() {
    PoemViewerActivity result = new PoemViewerActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Relies on attach having run first, since until then both binding fields are still null.
   */
  @Override public void injectMembers(PoemViewerActivity object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
