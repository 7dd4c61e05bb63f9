/*
 * Creates and fills UserRegistActivity objects for Dagger's runtime graph. attach must run first,
 * because it looks up the two bindings that getDependencies reports and injectMembers reads. get
 * builds an activity with its no-argument constructor and then injects it.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * 회원등록
 * A binding that creates {@link com.telvavo.ui.UserRegistActivity} instances and injects
 * its {@code @Inject} fields as well as those of its supertype.
 */
public final class UserRegistActivity$$InjectAdapter extends Binding<UserRegistActivity>
    implements Provider<UserRegistActivity>, MembersInjector<UserRegistActivity> {

  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public UserRegistActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call returns a new
    // activity.
    super("com.telvavo.ui.UserRegistActivity", "members/com.telvavo.ui.UserRegistActivity", false, UserRegistActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", UserRegistActivity.class);
    // The supertype is looked up by its members key, so only BootstrapActivity's fields are
    // injected and no second object is made.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", UserRegistActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UserRegistActivity get() {
      UserRegistActivity result = new UserRegistActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserRegistActivity object) {
    object.serviceProvider = serviceProvider.get();
    // This class's own field is set first, then the supertype's fields on the same object.
    supertype.injectMembers(object);
  }

}
