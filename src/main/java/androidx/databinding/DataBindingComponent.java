package androidx.databinding;

/**
 * The app's binding component; the app's layouts use no binding adapters that need an instance.
 */
public interface DataBindingComponent {
}
