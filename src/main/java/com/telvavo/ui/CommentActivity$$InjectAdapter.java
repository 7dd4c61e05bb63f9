/*
 * Wires CommentActivity into the Dagger object graph. attach looks up the binding for
 * BootstrapServiceProvider and the members binding of BootstrapActivity, and getDependencies
 * reports both as members-injection dependencies. get builds a new activity and fills it through
 * injectMembers. attach must run before get or injectMembers, because both read the two binding
 * fields it sets.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to create {@code CommentActivity}s and inject members
 */
public final class CommentActivity$$InjectAdapter extends Binding<CommentActivity> implements Provider<CommentActivity>,
        MembersInjector<CommentActivity> {
    private Binding<BootstrapServiceProvider>  serviceProvider ;
    private Binding<BootstrapActivity> supertype;

    public CommentActivity$$InjectAdapter() {
        // The first key provides the type and the second injects members only; false marks the
        // binding as not a singleton.
        super("com.telvavo.ui.CommentActivity", "members/com.telvavo.ui.CommentActivity", false, com.telvavo.ui.CommentActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", com.telvavo.ui.CommentActivity.class);
        // With false and true, the supertype binding may have no injectable members and may come
        // from a library module.
        supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", com.telvavo.ui.CommentActivity.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public com.telvavo.ui.CommentActivity get() {
        com.telvavo.ui.CommentActivity result = new com.telvavo.ui.CommentActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(com.telvavo.ui.CommentActivity object) {
        object.serviceProvider = serviceProvider.get();
        // Fields declared on BootstrapActivity are filled after this class's own field.
        supertype.injectMembers(object);
    }

}
