/*
 * Exposes one observable bloggers list through MutableLiveData, which holds no value until
 * something sets or posts one.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.Blogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LoadingViewModel extends ViewModel {
   @NotNull
   private MutableLiveData<List<Blogger>> bloggers = new MutableLiveData<>();

   @NotNull
   public final MutableLiveData<List<Blogger>> getBloggers() {
      return this.bloggers;
   }
}
