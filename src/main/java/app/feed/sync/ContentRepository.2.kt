package app.feed.sync

import android.util.Log
import app.ext.ErrorLogger
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getStringOrEmpty
import app.realm.RealmCopier
import b6.p_2
import b6.t_2
import com.github.kittinunf.fuel.core.FuelError
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import io.realm.i0_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ContentRepository {

  private class LoginResponseCallback(private val username: String,
                                      private val callback: ActionCallback) :
      (p_2, t_2, k6.a_2<String, FuelError>) -> Unit {
    override fun invoke(request: p_2, response: t_2,
                        result: k6.a_2<String, FuelError>) {
      GlobalScope.launch {
        when (result) {
          is k6.a_2.c_2 -> {
            // The payload may arrive wrapped as "(...);"
            val jsonString = result.a().trim().removeSuffix(";").removeSuffix(")")
                .removePrefix("(")

            val data = em.a_2(jsonString)
            val status = data.a("status").d()

            // Only 1 means success and only 0 carries an error message; any other value gets the
            // generic error.
            if (status == 1) {
              ErrorLogger.logError(getLogTag(), "Login successful!")
              val name = data.a("name").getStringOrEmpty()
              val email = data.a("email").getStringOrEmpty()
              val image = data.a("image").getStringOrEmpty()
              val uid = data.a("uid").getStringOrEmpty()

              // Stored before onReload is posted, so the reload sees the new login.
              saveLogin(email, username, name, uid, image)

              // Parsing runs off the main thread; UI callbacks are switched to Main.
              launch(Dispatchers.Main) { callback.onReload() }

            } else if (status == 0) {
              // The message can contain a password-reset link; only the anchor tags are removed,
              // so the link text stays.
              val errorMessage = data.a("errors").a("name").getStringOrEmpty()
                  .replace("<a href=\"/user/password\">",
                           "")
                  .replace("</a>", "")

              print("Login failed. error: $errorMessage")
              launch(Dispatchers.Main) { callback.onShowMessage(errorMessage) }
            } else {
              ErrorLogger.logError(getLogTag(), "Login Status was null!")
              launch(Dispatchers.Main) { callback.onShowFallbackError() }
            }
          }
          is k6.a_2.b_2 -> {
            val error = result.a()
            Log.e(getLogTag(), "loginUserWith: Login Failed.", error)
            launch(Dispatchers.Main) { callback.onShowFuelError(error) }
          }
        }
      }
    }
  }

  private class FeedSaver(private val feedRef: Ref.ObjectRef<Feed>, private val id: String,
                          private val type: FeedType, private val url: String, private val realm: i0_2) :
      () -> Unit {
    override fun invoke() {
      val feed = Feed(id, type.toString(), url)

      feedRef.element = RealmCopier.copyToRealm(feed, realm)
    }
  }

  private class CategoryResponseCallback(private val categoryId: String,
                                         private val callback: ResultCallback?) :
      (p_2, t_2, k6.a_2<g6.a_2, FuelError>) -> Unit {
    override fun invoke(request: p_2, response: t_2,
                        result: k6.a_2<g6.a_2, FuelError>) {
      GlobalScope.launch {
        when (result) {
          is k6.a_2.c_2 -> {
            val jsonObject = em.a_2(result.a().a())
            // If "nodelist" is not an array, the top-level list is used, or an empty list.
            val articleArray = jsonObject.a("nodelist").g() ?: jsonObject.getListOrEmpty()

            parseArticlesFrom(articleArray, FeedType.category, categoryId)
          }
          is k6.a_2.b_2 -> {
            onNetworkError(result.a())
          }
        }

        // Runs after both success and network error, so the caller always gets onResult.
        launch(Dispatchers.Main) {
          callback?.onResult(categoryId)
        }
      }
    }
  }

  private suspend fun delayedCallback(callback: ResultCallback?,
                                      categoryId: String) {
    delay(1000)
    callback?.onResult(categoryId)
  }
}
