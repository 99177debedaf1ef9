/*
 * Builds presenters reflectively from the class named in a host's @PresenterBinding annotation;
 * createFactory reads the annotation and create instantiates the bound class on each call.
 */
package app.auth;

import androidx.annotation.Nullable;

public class AnnotatedPresenterFactory<P extends Presenter> implements PresenterFactory<P> {

    private final Class<P> presenterClass;

    @Nullable
    public static <P extends Presenter> AnnotatedPresenterFactory<P> createFactory(Class<?> clazz) {
        PresenterBinding binding = clazz.getAnnotation(PresenterBinding.class);
        Class<?> presenterClass = binding != null ? binding.value() : null;
        return presenterClass == null ? null : new AnnotatedPresenterFactory(presenterClass);
    }

    public AnnotatedPresenterFactory(Class<P> presenterClass){
        this.presenterClass = presenterClass;
    }

    @Override
    public P create(){
        try {
            // Requires an accessible no-argument constructor; reflection failures are rethrown
            // unchecked, so a bad binding fails only when create is called.
            return presenterClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
