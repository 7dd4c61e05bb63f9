/*
 * Provides and injects BookInfoActivity for Dagger, and attach must run before anything else.
 * attach looks up the BootstrapServiceProvider binding and the members binding of
 * BootstrapActivity, and getDependencies reports both as members-injection dependencies. get
 * builds an activity with the no-arg constructor and then injects it. injectMembers sets
 * serviceProvider first and then lets the supertype binding fill the inherited fields.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to inject the fields of BookInfoActivity
 */
public final class BookInfoActivity$$InjectAdapter extends Binding<BookInfoActivity> implements Provider<BookInfoActivity>, MembersInjector<BookInfoActivity> {
    /**
     * Both bindings stay null until attach runs, so get and injectMembers depend on attach having
     * been called first.
     */
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<BootstrapActivity> supertype;

    public BookInfoActivity$$InjectAdapter() {
        super("com.telvavo.ui.BookInfoActivity", "members/com.telvavo.ui.BookInfoActivity", false, BookInfoActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", BookInfoActivity.class);
        supertype       = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", BookInfoActivity.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public BookInfoActivity get() {
        BookInfoActivity result = new BookInfoActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BookInfoActivity object) {
        object.serviceProvider = serviceProvider.get();
        supertype.injectMembers(object);
    }
}
