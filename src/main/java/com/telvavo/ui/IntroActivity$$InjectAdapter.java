/*
 * Dagger 1 binding that builds and injects IntroActivity. attach must run first to resolve the
 * BootstrapServiceProvider binding and BootstrapActivity's members binding through the Linker;
 * after that, get creates an instance and injectMembers fills it. getDependencies reports both
 * bindings so the graph can check them.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * com.telvavo.ui.IntroActivity$$InjectAdapter.java
 */
public final class IntroActivity$$InjectAdapter extends Binding<IntroActivity> implements Provider<IntroActivity>, MembersInjector<IntroActivity> {
  private Binding<com.telvavo.BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public IntroActivity$$InjectAdapter() {
    // Registers both the provide key and the members key. false marks the binding as not a
    // singleton, so every get returns a new IntroActivity.
    super("com.telvavo.ui.IntroActivity", "members/com.telvavo.ui.IntroActivity", false, IntroActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<com.telvavo.BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", IntroActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", IntroActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public IntroActivity get() {
    IntroActivity result = new IntroActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IntroActivity object) {
    object.serviceProvider = serviceProvider.get();
    // The own field is set first, then the superclass members, so BootstrapActivity's injected
    // fields are filled too.
    supertype.injectMembers(object);
  }

}
