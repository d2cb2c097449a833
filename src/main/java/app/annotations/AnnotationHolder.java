/*
 * Declares fifteen empty nested marker annotations that code can apply as plain tags. Having no
 * @Retention, they get class retention, so reflection cannot read them at run time.
 */
package app.annotations;

public class AnnotationHolder {

    public @interface AlphaTag { }

    public @interface BetaTag { }

    public @interface GammaTag { }

    public @interface DeltaTag { }

    public @interface EpsilonTag { }

    public @interface ZetaTag { }

    public @interface EtaTag { }

    public @interface ThetaTag { }

    public @interface IotaTag { }

    public @interface KappaTag { }

    public @interface LambdaTag { }

    public @interface MuTag { }

    public @interface NuTag { }

    public @interface XiTag { }

    public @interface OmicronTag { }


}
