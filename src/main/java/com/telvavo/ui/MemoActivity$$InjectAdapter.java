/*
 * Dagger 1 binding for MemoActivity, with the same call order: attach resolves the
 * BootstrapServiceProvider binding and the BootstrapActivity members binding, then get builds an
 * instance and injectMembers fills it. getDependencies exposes both bindings for graph validation.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * com.telvavo.ui.MemoActivity$$InjectAdapter.java
 */
public final class MemoActivity$$InjectAdapter extends Binding<MemoActivity> implements Provider<MemoActivity>, MembersInjector<MemoActivity> {
  private Binding<com.telvavo.BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public MemoActivity$$InjectAdapter() {
    // false means not a singleton, so each get call constructs a fresh MemoActivity.
    super("com.telvavo.ui.MemoActivity", "members/com.telvavo.ui.MemoActivity", false, MemoActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<com.telvavo.BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", MemoActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", MemoActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MemoActivity get() {
    MemoActivity result = new MemoActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MemoActivity object) {
    object.serviceProvider = serviceProvider.get();
    // Delegating to the supertype binding fills the fields that BootstrapActivity declares for
    // injection.
    supertype.injectMembers(object);
  }

}
