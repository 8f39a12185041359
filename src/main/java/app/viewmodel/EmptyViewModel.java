/*
 * A ViewModel with no state beyond what ViewModel itself provides.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

public final class EmptyViewModel extends ViewModel {
}
