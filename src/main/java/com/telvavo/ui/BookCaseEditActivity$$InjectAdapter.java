/*
 * Supplies and injects BookCaseEditActivity through Dagger. attach looks up the service-provider
 * binding and the member-injection binding of BootstrapActivity. getDependencies reports both as
 * member-injection dependencies. get constructs an instance and calls injectMembers, which sets
 * serviceProvider and then lets the supertype binding fill the inherited fields. attach must run
 * first, because the other methods read the fields it sets.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BookCaseEditActivity$$InjectAdapter extends Binding<BookCaseEditActivity>
    implements Provider<BookCaseEditActivity>, MembersInjector<BookCaseEditActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public BookCaseEditActivity$$InjectAdapter() {
    // The provide key comes first and the "members/" key is used for field injection; false marks
    // the binding as not a singleton.
    super("com.telvavo.ui.BookCaseEditActivity", "members/com.telvavo.ui.BookCaseEditActivity", false, BookCaseEditActivity.class);
  }

  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", BookCaseEditActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", BookCaseEditActivity.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public BookCaseEditActivity get() {
    BookCaseEditActivity result = new BookCaseEditActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BookCaseEditActivity object) {
    // The own field is set before the superclass fields are injected.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
