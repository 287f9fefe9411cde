/*
 * Builds LocationServicesStatus instances for dependency injection. The factory keeps five
 * Providers: the location-provider checker, the location-permission checker, the device SDK level,
 * the target SDK level and an Android Wear flag. On each get() it asks every Provider for a value
 * and passes the values to the LocationServicesStatus constructor in that order. Nothing is cached
 * here, so whether the same values come back each time depends on the Providers given to create()
 * or the constructor.
 */
package com.polidea.rxandroidble.internal.util;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationServicesStatus_Factory implements Factory<LocationServicesStatus> {
  private final Provider<CheckerLocationProvider> checkerLocationProvider;

  private final Provider<CheckerLocationPermission> checkerLocationPermissionProvider;

  private final Provider<Integer> deviceSdkProvider;

  private final Provider<Integer> targetSdkProvider;

  private final Provider<Boolean> isAndroidWearProvider;

  public LocationServicesStatus_Factory(
      Provider<CheckerLocationProvider> checkerLocationProvider,
      Provider<CheckerLocationPermission> checkerLocationPermissionProvider,
      Provider<Integer> deviceSdkProvider,
      Provider<Integer> targetSdkProvider,
      Provider<Boolean> isAndroidWearProvider) {
    this.checkerLocationProvider = checkerLocationProvider;
    this.checkerLocationPermissionProvider = checkerLocationPermissionProvider;
    this.deviceSdkProvider = deviceSdkProvider;
    this.targetSdkProvider = targetSdkProvider;
    this.isAndroidWearProvider = isAndroidWearProvider;
  }

  @Override
  public LocationServicesStatus get() {
    // The argument order must match the constructor's parameter order. Both SDK providers are
    // Provider<Integer>, so swapping device and target SDK would still compile.
    return new LocationServicesStatus(
        checkerLocationProvider.get(),
        checkerLocationPermissionProvider.get(),
        deviceSdkProvider.get(),
        targetSdkProvider.get(),
        isAndroidWearProvider.get());
  }

  public static Factory<LocationServicesStatus> create(
      Provider<CheckerLocationProvider> checkerLocationProvider,
      Provider<CheckerLocationPermission> checkerLocationPermissionProvider,
      Provider<Integer> deviceSdkProvider,
      Provider<Integer> targetSdkProvider,
      Provider<Boolean> isAndroidWearProvider) {
    return new LocationServicesStatus_Factory(
        checkerLocationProvider,
        checkerLocationPermissionProvider,
        deviceSdkProvider,
        targetSdkProvider,
        isAndroidWearProvider);
  }
}
