/*
 * Exposes FSRoot's mutable hostId property as a property reference.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.HostId
import kotlin.reflect.KMutableProperty1

internal val FSDFsRootsClosure: KMutableProperty1<FSRoot, HostId> = FSRoot::hostId
