package com.telvavo.ui;

import com.telvavo.BootstrapServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to satisfy injection requests in dependent classes or to create instances that have {@code @Inject}
 * members.
 */
public final class BookSearchActivity$$InjectAdapter extends Binding<BookSearchActivity>
		implements Provider<BookSearchActivity>, MembersInjector<BookSearchActivity> {
	private Binding<BootstrapServiceProvider> serviceProvider;

	private Binding<BootstrapActivity> supertype;

	/**
	 * Creates a new instance of this injector adapter.
	 */
	public BookSearchActivity$$InjectAdapter() {
		// Builds instances with the no-argument constructor and is keyed for members injection.
		super("com.telvavo.ui.BookSearchActivity",
				"members/com.telvavo.ui.BookSearchActivity", false,
				BookSearchActivity.class);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Obtains dependency bindings from the {@code Linker}.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(final Linker linker) {
		this.serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding(
				"com.telvavo.BootstrapServiceProvider",
				BookSearchActivity.class);
		// Supertype binding so BootstrapActivity's own injected members are filled as well.
		this.supertype = (Binding<BootstrapActivity>) linker.requestBinding(
				"members/com.telvavo.ui.BootstrapActivity",
				BookSearchActivity.class, false, true);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Adds dependencies to the {@code Set}.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		// Both are member-injection dependencies; get() needs nothing beyond the constructor.
		injectMembersBindings.add(this.serviceProvider);
		injectMembersBindings.add(this.supertype);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns a new instance of the class, with its injectable members populated.
	 */
	@Override
	public BookSearchActivity get() {
		final BookSearchActivity result = new BookSearchActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Populates the injectable members of the given parameter.
	 */
	@Override
	public void injectMembers(final BookSearchActivity object) {
		// Sets this class's field first, then delegates to the supertype's members.
		object.serviceProvider = this.serviceProvider.get();
		this.supertype.injectMembers(object);
	}
}
