/*
 * Creates MyHomeActivity instances for Dagger and fills their injected fields. attach must run
 * before get or injectMembers, because it resolves the two bindings they read. get builds the
 * activity and calls injectMembers, which sets serviceProvider and then passes the object to the
 * BootstrapFragmentActivity members binding so the superclass fields are filled too.
 */
package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides MyHomeActivity and injects its members.
 */
public final class MyHomeActivity$$InjectAdapter extends Binding<MyHomeActivity>
    implements Provider<MyHomeActivity>, MembersInjector<MyHomeActivity>
{
    private Binding<com.telvavo.BootstrapServiceProvider> serviceProvider;
    /**
     * Members binding for BootstrapFragmentActivity, used only to inject the superclass fields
     * after this class's own.
     */
    private Binding<com.telvavo.ui.BootstrapFragmentActivity> supertype;

    public MyHomeActivity$$InjectAdapter()
    {
        super( "com.telvavo.ui.MyHomeActivity" , "members/com.telvavo.ui.MyHomeActivity" , false , com.telvavo.ui.MyHomeActivity.class );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        serviceProvider = (Binding<com.telvavo.BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", com.telvavo.ui.MyHomeActivity.class);
        // The members key asks only for field injection of the superclass, never for a way to
        // construct it.
        supertype = (Binding<com.telvavo.ui.BootstrapFragmentActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapFragmentActivity", com.telvavo.ui.MyHomeActivity.class , false , true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Both bindings are member dependencies only; constructing the activity needs none because
        // get uses the no-argument constructor.
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public com.telvavo.ui.MyHomeActivity get()
    {
        com.telvavo.ui.MyHomeActivity result = new com.telvavo.ui.MyHomeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(com.telvavo.ui.MyHomeActivity object)
    {
        object.serviceProvider = serviceProvider.get();
        supertype.injectMembers(object);
    }
}
