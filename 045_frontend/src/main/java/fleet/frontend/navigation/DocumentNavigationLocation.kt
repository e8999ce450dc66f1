package fleet.frontend.navigation

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

/** Where this document is: the document by its id, with its file (if any) as the fallback. */
fun DocumentEntity.navigationLocation(): NavigationLocation =
  NavigationLocation.Document(uid, null, locationFileAddress)
