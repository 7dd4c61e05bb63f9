/*
 * Creates and fills NewNBestActivity instances for the dependency graph. attach must run before
 * the other methods: it asks the linker for the BootstrapServiceProvider binding and for the
 * members binding of BootstrapFragmentActivity, and getDependencies reports both. get builds a new
 * activity with the no-argument constructor and hands it to injectMembers, which sets
 * serviceProvider and then lets the parent-class binding fill the inherited fields.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewNBestActivity$$InjectAdapter extends Binding<NewNBestActivity> implements Provider<NewNBestActivity>, MembersInjector<NewNBestActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public NewNBestActivity$$InjectAdapter() {
    // The false flag means no single instance is kept, so each get returns a new activity.
    super("com.telvavo.ui.NewNBestActivity", "members/com.telvavo.ui.NewNBestActivity", false, NewNBestActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", NewNBestActivity.class);
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", NewNBestActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewNBestActivity get() {
    NewNBestActivity result = new NewNBestActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewNBestActivity object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
