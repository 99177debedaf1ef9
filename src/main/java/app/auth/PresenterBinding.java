package app.auth;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PresenterBinding {

    /**
     * Binds Presenter implementation to an Activity or Fragment
     * @return Implementation class of Presenter
     */
    Class<? extends Presenter> value();

}
