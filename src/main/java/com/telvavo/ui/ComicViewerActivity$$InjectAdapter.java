/*
 * Supplies and fills ComicViewerActivity instances for the Dagger object graph. The linker first
 * calls attach to resolve the two bindings this class depends on. After that, get builds a new
 * activity, or injectMembers fills an existing one. The service provider field is set here, and
 * the BootstrapActivity members binding fills whatever the parent class declares.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ComicViewerActivity$$InjectAdapter extends Binding<ComicViewerActivity> implements Provider<ComicViewerActivity>, MembersInjector<ComicViewerActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  /**
   * Registers under both the provider key and the members key, without singleton scoping, so every
   * get call makes a new instance.
   */
  public ComicViewerActivity$$InjectAdapter() {
    super("com.telvavo.ui.ComicViewerActivity", "members/com.telvavo.ui.ComicViewerActivity", false, ComicViewerActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", ComicViewerActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", ComicViewerActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ComicViewerActivity get() {
    ComicViewerActivity result = new ComicViewerActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ComicViewerActivity object) {
    // Both bindings stay null until attach has run, so injection must follow linking.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
