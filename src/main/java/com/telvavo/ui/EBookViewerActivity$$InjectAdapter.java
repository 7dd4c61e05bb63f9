package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EBookViewerActivity$$InjectAdapter extends Binding<EBookViewerActivity> implements Provider<EBookViewerActivity>, MembersInjector<EBookViewerActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public EBookViewerActivity$$InjectAdapter() {
    super("com.telvavo.ui.EBookViewerActivity", "members/com.telvavo.ui.EBookViewerActivity", false, EBookViewerActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked") // Map raw values to parameterized type.
  public void attach(Linker linker) {
    // injectMembers reads both bindings, so attach must run before any injection.
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.telvavo.BootstrapServiceProvider", EBookViewerActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.telvavo.ui.BootstrapActivity", EBookViewerActivity.class, false, true);
  }

  /**
   * Collects the bindings needed to inject members of this type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new instance with its {@code @Inject} fields injected.
   */
  @Override
  public EBookViewerActivity get() {
    EBookViewerActivity result = new EBookViewerActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(EBookViewerActivity object) {
    // This class's own field is set before delegating to the BootstrapActivity binding.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
