/*
 * Creates UserLoginActivity instances and fills their injected members for Dagger. attach must run
 * first: it resolves the BootstrapServiceProvider binding and the members binding of
 * BootstrapActivity, and getDependencies reports both as member dependencies. get builds a new
 * activity and calls injectMembers, which sets serviceProvider and then lets the BootstrapActivity
 * binding inject the inherited fields.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to instantiate {@code UserLoginActivity}
 * instances.
 */
public final class UserLoginActivity$$InjectAdapter extends Binding<UserLoginActivity>
    implements Provider<UserLoginActivity>, MembersInjector<UserLoginActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public UserLoginActivity$$InjectAdapter() {
    super("com.telvavo.ui.UserLoginActivity", "members/com.telvavo.ui.UserLoginActivity", false, UserLoginActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", UserLoginActivity.class);
    // The supertype is requested by its members key, so the superclass fields are injected on the
    // same object instead of a new one being built.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", UserLoginActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UserLoginActivity get() {
    UserLoginActivity result = new UserLoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserLoginActivity object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
