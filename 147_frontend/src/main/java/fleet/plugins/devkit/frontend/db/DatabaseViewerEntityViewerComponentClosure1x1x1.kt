package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.ViewEntity
import kotlin.reflect.KMutableProperty1

/**
 * Delegates every property operation to ViewEntity::userEntity, so a lookup by it finds the view
 * that shows a given database viewer.
 */
internal object DatabaseViewerEntityViewerComponentClosure1x1x1 :
  KMutableProperty1<ViewEntity<Any>, Entity?> by ViewEntity<Any>::userEntity
