/*
 * Builds CategorySearchActivity instances and fills their injected members from other bindings.
 * attach must run first to look up the two bindings that get and injectMembers read. injectMembers
 * sets this class's own field, then hands the same object to the parent activity's members binding
 * so inherited fields are filled as well.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CategorySearchActivity$$InjectAdapter extends Binding<CategorySearchActivity> implements Provider<CategorySearchActivity>, MembersInjector<CategorySearchActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public CategorySearchActivity$$InjectAdapter() {
    // Registers both a provide key and a members key for the activity, and the false marks the
    // binding as not a singleton.
    super("com.telvavo.ui.CategorySearchActivity", "members/com.telvavo.ui.CategorySearchActivity", false, CategorySearchActivity.class);
  }

  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", CategorySearchActivity.class);
    // This is a members-only binding of the parent class, so it fills the parent's fields without
    // building a separate instance.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", CategorySearchActivity.class, false, true);
  }

  /**
   * Both bindings go into the members set only, because get uses the no-argument constructor and
   * needs nothing else.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public CategorySearchActivity get() {
    CategorySearchActivity result = new CategorySearchActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CategorySearchActivity object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
