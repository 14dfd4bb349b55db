/*
 * Holds the string constants used to build data-layer pushes and screen paths: keys for user,
 * page, deal and purchase fields, event names, screen path templates with brace tokens, and
 * fallback markers. verifyNotSet is the only method; it replaces blank input with the
 * GENERAL.NOTSET marker so empty fields are reported in one uniform way. The nested classes only
 * group constants and hold no other state.
 */
package es.landeto.letsbonus.analitycs;

public class GTM {


    /**
     * Null, empty or whitespace-only input returns "(not set)", read from GENERAL.NOTSET at call
     * time; any other value is returned untrimmed, so " Rome " keeps its spaces.
     */
    public static String verifyNotSet(String value){
        if ( (value == null) || (value.trim().length() == 0) )
            return GTM.GENERAL.NOTSET;
        return value;
    }

    /**
     * Data-layer keys for user fields, plus the two gender strings male and female.
     */
    public static class USER_DATA{

        //User
        public static final String USER             = "user";
        public static final String USER_TYPE        = "userType";
        public static final String USER_CREATE_DATE = "userCreateDate";
        public static final String USER_LAST_BUY    = "userLastBuy";
        public static final String USER_BORN        = "userBirthDate";
        public static final String USER_GENDER      = "userGender";
        public static final String MALE             = "male";
        public static final String FEMALE           = "female";


    }

    /**
     * Keys for the screen name and event entries of a data-layer push.
     */
    public static class GENERAL_DATA{


        //DataLayer names
        public static final String SCREEN_NAME      = "screenName";
        public static final String EVENT            = "event";

    }


    /**
     * Data-layer keys describing the viewed page; each value is the camel-case form of its
     * constant name.
     */
    public static class PAGE_DATA{

        public static final String PAGE_COUNTRY    = "pageCountry";
        public static final String PAGE_CITY       = "pageCity";
        public static final String PAGE_SECTION    = "pageSection";
        public static final String PAGE_SUBCATEGORY= "pageSubcategory";
        public static final String PAGE_CATEGORY   = "pageCategory";
        public static final String PAGE_TYPE       = "pageType";
        public static final String PAGE_VERSION    = "pageVersion";
        public static final String PAGE_CODE       = "pageCode";


    }

    /**
     * Data-layer keys for the viewed deal, all starting with deal so none collides with a page,
     * user or purchase key.
     */
    public static class DEAL_DATA{


        //Deal
        public static final String DEAL_SUBCATEGORY             = "dealSubcategory";
        public static final String DEAL_CATEGORY                = "dealCategory";
        public static final String DEAL_CONCEPT                 = "dealConcept";
        public static final String DEAL_SKU                     = "dealSku";
        public static final String DEAL_PRICE                   = "dealPrice";
        public static final String DEAL_LABEL                   = "dealLabel";
        public static final String DEAL_DISCOUNT                = "dealDiscount";
        public static final String DEAL_START_DATE              = "dealStartDate";
        public static final String DEAL_END_DATE                = "dealEndDate";
        public static final String DEAL_COUPON_EXPIRRY_DATE     = "dealCouponExpirryDate";
        public static final String DEAL_BRAND                   = "dealBrand";
        public static final String DEAL_MERCHANT_NAME           = "dealMerchantName";
        public static final String DEAL_PRODUCT_TYPE            = "dealProductType";
        public static final String DEAL_SHIPPING_FEE_TYPE       = "dealShippingFeeType";
        public static final String DEAL_END_TRANSACTION_TYPE    = "dealEndTransactionType";


    }

    /**
     * Purchase keys, plus two payment-method strings, creditCard and paypal.
     */
    public static class PURCHASE_DATA{

        //Purchase
        public static final String PURCHASE_TRANSACTION         = "purchaseTransaction";
        public static final String PURCHASE_IS_CREDIT           = "purchaseIsCredit";
        public static final String PURCHASE_IS_PROMO_CODE       = "purchaseIsPromoCode";
        public static final String PURCHASE_TRANSACTION_METHOD  = "purchaseTransactionMethod";

        public static final String CREDIT_CARD  = "creditCard";
        public static final String PAYPAL       = "paypal";
    }

    /**
     * Event name strings.
     */
    public static class EVENT_TYPE{

        public static final String OPEN_SCREEN  = "openScreen";
        public static final String TAB          = "tab";
    }

    /**
     * Screen path templates. Each brace token matches a string held in URL_PARAMS, so it can be
     * located with a plain string replace; a template without tokens, such as the login form path,
     * is complete as it stands.
     */
    public static class SCREEN_NAME{
        /*Iniciar*/
        public static String INICIO                                 = "bienvenido-a-tienda";
        public static String VE_FORM_REGISTRO                       = "mi-cuenta/registro";
        public static String VE_FORM_LOGIN                          = "mi-cuenta/acceso";
        public static String SELECCIONA_CIUDAD                      = "select-city";

        /*Visualizacion*/

        public static String VISUALIZACION_HOME                     = "seleccion/{city}";
        public static String VISUALIZACION_VERTICAL                 = "{section}/{city}";
        public static String VISUALIZACION_VERTICAL_FILTRO          = "{category}/{city}/";
        public static String VISUALIZACION_VERTICAL_MAPA            = "{section}/{city}/mapa";
        public static String VISUALIZACION_VERTICAL_MAPA_FILTRO     = "{category}/{city}/mapa";

        public static String VISUALIZACION_REVIEWS                  = "reviews/{idCampanaDeal}";
        public static String VISUALIZACION_OFERTA                   = "{city}/{nombre-deal}-{idCampanaDeal}";
        /**
         * Identical to VISUALIZACION_OFERTA, so the offer screen and its tab report the same path.
         */
        public static String VISUALIZACION_OFERTA_TAB               = "{city}/{nombre-deal}-{idCampanaDeal}";
        public static String VISUALIZACION_OFERTA_OPCIONES          = "secure./shop/{city}/{idCampanaDeal}/opciones-de-compra";

        /*Venta*/

        public static String PASO_COMPRA_TU_COMPRA                  = "secure./shop/{city}/{idCompra}/your-purchase";
        public static String PASO_COMPRA_ENVIO                      = "secure./shop/{city}/{idCompra}/shipping-addess";
        public static String PASO_COMPRA_FINAL                      = "secure./shop/{city}/finalize/{idCompra}";
        public static String PASO_COMPRA_FIN                        = "secure./shop/{city}/completed/{idCompra}";

        /*Buscar*/
        public static String RESULTADOS_DE_BUSQUEDA                 = "s/{busqueda}:{city}";

        /*Perfil*/
        public static String PERFIL_USUARIO                         = "secure./mi-cuenta/mis-datos";
        public static String PERFIL_MIS_COMPRAS                     = "secure./mi-cuenta/mis-compras";
        public static String PERFIL_MIS_COMPRAS_USADAS              = "secure./mi-cuenta/mis-planes";
        public static String PERFIL_MIS_MENSAJES                    = "secure./mi-cuenta/mis-mensajes";

        /*Preference*/
        public static String PREFERENCE_CHANGE                      = "preferences";



        /*Placeholder*/
        public static String TERMINOS_USO                           = "terminos-uso";
        public static String CONTACTO                               = "contacto";



        /*Otras lllamadas*/
        public static String SE_DESPLEGARON_PREFERENCIAS            = "preferences";
        public static String SE_CAMBIO_PREFERENCIA                  = "preferences";

    }

    public static class GENERAL{
        /**
         * Returned by verifyNotSet for blank values; NOTSET_URL is a separate marker with a hyphen
         * and no spaces or parentheses.
         */
        public static String NOTSET = "(not set)";
        public static String NOTSET_URL = "not-set";
        public static String BASE_URL = ".android-app.shop.example/";

    }


    /**
     * Tokens that appear in SCREEN_NAME templates; replacing each with its value turns a template
     * into a concrete path. Example: VISUALIZACION_VERTICAL_MAPA with {section} as "food" and
     * {city} as "rome" becomes "food/rome/mapa".
     */
    public static class URL_PARAMS{

        public static String CITY        = "{city}";
        public static String SECTION     = "{section}";
        public static String CATEGORY    = "{category}";
        public static String DEAL_NAME   = "{nombre-deal}";
        public static String DEAL_ID     = "{idCampanaDeal}";
        public static String PURCHASE_ID = "{idCompra}";
        public static String BUSQUEDA    = "{busqueda}";

    }



}
