package fleet.frontend.ui.db

import androidx.compose.runtime.ProvidableCompositionLocal
import com.jetbrains.rhizomedb.DB
import fleet.util.AtomicRef

/** The composition local holding the last rendered DB; the same local as [LocalLastRenderedDbRef]. */
val localLastRenderedDbRef: ProvidableCompositionLocal<AtomicRef<DB>>
  get() = LocalLastRenderedDbRef
