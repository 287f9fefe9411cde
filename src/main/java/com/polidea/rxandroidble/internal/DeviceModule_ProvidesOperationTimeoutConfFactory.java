/*
 * Supplies a TimeoutConfiguration for dependency injection. The factory holds a Provider of the
 * timeout Scheduler. Each get() takes a scheduler from it and passes it to
 * DeviceModule.providesOperationTimeoutConf. create() builds the factory from that Provider, and
 * the proxy method calls the same module method directly with a Scheduler.
 */
package com.polidea.rxandroidble.internal;

import com.polidea.rxandroidble.internal.operations.TimeoutConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModule_ProvidesOperationTimeoutConfFactory
    implements Factory<TimeoutConfiguration> {
  private final Provider<Scheduler> timeoutSchedulerProvider;

  public DeviceModule_ProvidesOperationTimeoutConfFactory(
      Provider<Scheduler> timeoutSchedulerProvider) {
    this.timeoutSchedulerProvider = timeoutSchedulerProvider;
  }

  @Override
  public TimeoutConfiguration get() {
    // Dagger's Preconditions.checkNotNull throws with this message if the module method returns
    // null, so an injected TimeoutConfiguration is never null.
    return Preconditions.checkNotNull(
        DeviceModule.providesOperationTimeoutConf(timeoutSchedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeoutConfiguration> create(
      Provider<Scheduler> timeoutSchedulerProvider) {
    return new DeviceModule_ProvidesOperationTimeoutConfFactory(timeoutSchedulerProvider);
  }

  /** Proxies {@link DeviceModule#providesOperationTimeoutConf(Scheduler)}. */
  public static TimeoutConfiguration proxyProvidesOperationTimeoutConf(Scheduler timeoutScheduler) {
    return DeviceModule.providesOperationTimeoutConf(timeoutScheduler);
  }
}
