/*
 * Connects BookCaseBGActivity to Dagger's object graph. attach asks the Linker for the
 * BootstrapServiceProvider binding and for the member binding of BootstrapFragmentActivity, and
 * getDependencies reports both as member-injection dependencies. get builds the activity through
 * its no-argument constructor and then fills it through injectMembers. attach must run before get
 * or injectMembers, because until then both binding fields are null.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BookCaseBGActivity$$InjectAdapter extends Binding<BookCaseBGActivity> implements Provider<BookCaseBGActivity>, MembersInjector<BookCaseBGActivity> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<BootstrapFragmentActivity> supertype;

    public BookCaseBGActivity$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get call builds a new
        // activity.
        super("com.telvavo.ui.BookCaseBGActivity", "members/com.telvavo.ui.BookCaseBGActivity", false, BookCaseBGActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>)linker.requestBinding("com.telvavo.BootstrapServiceProvider", BookCaseBGActivity.class);
        supertype = (Binding<BootstrapFragmentActivity>)linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", BookCaseBGActivity.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public BookCaseBGActivity get() {
        BookCaseBGActivity result = new BookCaseBGActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BookCaseBGActivity object) {
        // The activity's own field is set first. The supertype binding then fills the fields
        // declared in BootstrapFragmentActivity.
        object.serviceProvider = serviceProvider.get();
        supertype.injectMembers(object);
    }

}
