/*
 * Dagger binding that creates and injects BootstrapFragmentActivity. attach asks the linker for
 * the Bus binding and for the members binding of SherlockFragmentActivity. getDependencies reports
 * both as members-injection dependencies, and injectMembers sets the bus field, then hands the
 * object to the supertype binding. attach must run before get or injectMembers, because both
 * fields stay null until then.
 */
package com.telvavo.ui;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BootstrapFragmentActivity$$InjectAdapter extends Binding<BootstrapFragmentActivity> implements Provider<BootstrapFragmentActivity>, MembersInjector<BootstrapFragmentActivity> {
  private Binding<Bus> eventBus;
  private Binding<SherlockFragmentActivity> supertype;

  public BootstrapFragmentActivity$$InjectAdapter() {
    super("com.telvavo.ui.BootstrapFragmentActivity", "members/com.telvavo.ui.BootstrapFragmentActivity", false, BootstrapFragmentActivity.class);
  }
  @Override public void attach(Linker linker) {
    eventBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BootstrapFragmentActivity.class);
    supertype = (Binding<SherlockFragmentActivity>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", BootstrapFragmentActivity.class, false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }
  @Override public BootstrapFragmentActivity get() {
    BootstrapFragmentActivity result = new BootstrapFragmentActivity();
    // get builds the object with the no-argument constructor, then fills the same fields that
    // injectMembers sets on an existing instance.
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(BootstrapFragmentActivity object) {
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }
}
