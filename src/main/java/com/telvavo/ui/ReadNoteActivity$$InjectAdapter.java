/*
 * Builds and injects ReadNoteActivity for the dependency graph. attach looks up the bindings for
 * BootstrapServiceProvider and for BootstrapActivity's members, and getDependencies reports both
 * as member-injection needs. get creates an activity and fills it through injectMembers.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReadNoteActivity$$InjectAdapter extends Binding<ReadNoteActivity>
    implements Provider<ReadNoteActivity>, MembersInjector<ReadNoteActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public ReadNoteActivity$$InjectAdapter() {
    // Registers under the activity's class name and its members key, and not as a singleton.
    super("com.telvavo.ui.ReadNoteActivity", "members/com.telvavo.ui.ReadNoteActivity", false, ReadNoteActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", ReadNoteActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", ReadNoteActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadNoteActivity get() {
    ReadNoteActivity result = new ReadNoteActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadNoteActivity object) {
    // Sets this class's own field first, then lets the superclass binding inject the inherited
    // members.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
