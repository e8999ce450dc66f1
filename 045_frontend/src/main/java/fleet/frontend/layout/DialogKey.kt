/*
 * A dialog key identified by a string and typed by its user-data entity.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity

data class DialogKey<UserDataType : Entity>(val id:String)
