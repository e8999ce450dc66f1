/*
 * Declares the "diff-tab" view type id, typed by DiffLocation, in a JVM class named
 * DiffLocationKt.
 */
@file:JvmName("DiffLocationKt")

package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val diffTabTypeId = ViewTypeId<DiffLocation>("diff-tab")
