package app.feed.sync

import com.github.kittinunf.fuel.core.FuelError
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Hands the request result, together with the callback and key, to a coroutine
class KeyedResultHandler(private val callback: (Any?) -> Unit, private val key: String) : (b6.p_2, b6.t_2, k6.a_2<String, FuelError>) -> Unit {
    /**
     * Runs in GlobalScope, so the continuation outlives this call and is not cancelled with any
     * caller.
     */
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<String, FuelError>) {
        GlobalScope.launch { articleFetchContinuation(result, callback, key) }
    }
}
