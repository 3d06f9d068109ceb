package androidx.databinding;

/**
 * Holder of instance binding adapters. No layout here uses one, so it declares no getters.
 */
public interface DataBindingComponent {
}
