package fleet.dock.connectors

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageState
import fleet.dock.api.putString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** Mirrors every value of the state flow into local storage; a null value removes the key. */
internal class ConnectorsWithStateClosure2x1(private val flow: MutableStateFlow<String?>,
                                        private val storage: LocalStorage,
                                        private val key: LocalStorageState.Key) : suspend (CoroutineScope) -> Unit {override suspend fun invoke(p1: CoroutineScope) {flow.collect(object : FlowCollector<String?> {override suspend fun emit(value: String?) {if (value != null) {storage.putString(key.key, value)
}
else {storage.remove(key.key)
}}
})
}}
