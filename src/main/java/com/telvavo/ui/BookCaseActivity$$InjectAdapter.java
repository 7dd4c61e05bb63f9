/*
 * Supplies and injects BookCaseActivity through Dagger. attach looks up two bindings by key: one
 * for the service provider and one for the member injection of BootstrapFragmentActivity.
 * getDependencies reports both bindings as member-injection dependencies. get builds an instance
 * with the no-argument constructor and then calls injectMembers, which sets serviceProvider and
 * hands the object to the supertype binding. attach must run before get or injectMembers, because
 * both read the fields it fills.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BookCaseActivity$$InjectAdapter extends Binding<BookCaseActivity>
    implements Provider<BookCaseActivity>, MembersInjector<BookCaseActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public BookCaseActivity$$InjectAdapter() {
    // The first key is used to provide the object and the "members/" key is used to inject its
    // fields; false marks the binding as not a singleton.
    super("com.telvavo.ui.BookCaseActivity", "members/com.telvavo.ui.BookCaseActivity", false, BookCaseActivity.class);
  }

  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", BookCaseActivity.class);
    // The "members/" key asks only for field injection of the superclass, so the fields inherited
    // from BootstrapFragmentActivity are filled after this class's own field.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", BookCaseActivity.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public BookCaseActivity get() {
    BookCaseActivity result = new BookCaseActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BookCaseActivity object) {
    // serviceProvider.get() is resolved on each injection, and the superclass fields are injected
    // after this own field.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
