/*
 * Supplies and injects BookVoiceMain for Dagger. attach looks up two bindings by key, and
 * getDependencies reports both as members-injection dependencies. get builds a new activity and
 * passes it to injectMembers, which sets serviceProvider and then hands the object to the parent
 * class's members binding. attach must run before get or injectMembers, because both fields stay
 * null until it does.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BookVoiceMain$$InjectAdapter extends Binding<com.telvavo.ui.BookVoiceMain> implements Provider<com.telvavo.ui.BookVoiceMain>, MembersInjector<com.telvavo.ui.BookVoiceMain> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public BookVoiceMain$$InjectAdapter() {
    // The provide key and the members key name the same class; false marks the binding as not a
    // singleton, so each get call builds a fresh instance.
    super("com.telvavo.ui.BookVoiceMain", "members/com.telvavo.ui.BookVoiceMain", false, BookVoiceMain.class);
  }

  /**
   * Used internally by dagger to inject fields from the dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", BookVoiceMain.class);
    // The members prefix asks only for the parent class's injectable fields to be filled, not for
    // a parent instance to be provided.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", BookVoiceMain.class, /*needsMembersInjection=*/false, /*library*/true);
  }

  /**
   * Used internally by dagger to inject fields from the dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public BookVoiceMain get() {
    BookVoiceMain result = new BookVoiceMain();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BookVoiceMain object) {
    object.serviceProvider = serviceProvider.get();
    // Parent-class fields are injected after this class's own field.
    supertype.injectMembers(object);
  }
}
