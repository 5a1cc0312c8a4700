package android.databinding;

/**
 * The component each binding passes on to its binding adapters. The data binding compiler writes
 * this interface into the app itself; every adapter used here is static, so it has no getters.
 */
public interface DataBindingComponent {
}
