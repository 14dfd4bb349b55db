package com.selralia.letsbonus.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.selralia.letsbonus.util.Encode;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.rest.BaseEntity;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Esta clase contendra la informacion de una compra. La informacion de cada uno
 * de los campos de este modelo se obtendra de diferentes partes de la
 * aplicacion.
 * 
 */

@SuppressLint("UseSparseArrays")
public class ModelPurchase extends BaseEntity {

    /**
     * Tag para mostrar mensaje de error.
     */
    private static final String TAG = "Model Purchase";

    /**
     * Clave de acceso a la API.
     */
    private static final String API_ACCESS_KEY = "YOUR_API_ACCESS_KEY";

    /**
     * Clave privada con la que se firman las peticiones.
     */
    private static final String API_PRIVATE_KEY = "YOUR_API_PRIVATE_KEY";

    /**
     * Referencia a la propia instancia de la clase.
     */
    private static ModelPurchase instance = null;

    /**
     * Nonce con el que se firma la peticion.
     */
    private String mNonce;

    /**
     * Signatura de la peticion. Codificacion del nonce y la clave privada.
     */
    private String mApiSignature;

    /**
     * Mapa donde guardar los campos basicos para una compra.
     */
    private Map<String, String> basicRequestParameters = new HashMap<String, String>();

    /**
     * Identificador del credit line a utilizar.
     */
    private BasicNameValuePair creditLine = null;

    /**
     * Identificador del codigo promocional a utilizar.
     */
    private BasicNameValuePair promoCode = null;

    /**
     * Mapa donde guardar los campos de la tarjeta.
     */
    private Map<String, String> creditCardRequestParameters = new HashMap<String, String>();

    /**
     *Indicador de si se necesitan viajeros. 
     */
    private boolean isTravellerInfoRequired = false;

    /**
     * Mapa donde guardar los campos de los viajeros.
     */
    private SparseArray<Map<String, BasicNameValuePair>> travellersRequestParameters = new SparseArray<Map<String, BasicNameValuePair>>();

    /**
     *Indica si necesitamos informacion sobre la direccion.
     */
    private boolean isPostalInfoNeeded = false;

    /**
     * Mapa donde guardar los campos requeridos de la direccion.
     */
    private Map<String, String> postalRequestParameters = new HashMap<String, String>();

    /**
     * Mapa donde guardar los campos opcionales de la direccion.
     */
    private Map<String, String> opcionalPostalRequestParameters = new HashMap<String, String>();

    /**
     * Indica si necesitamos informacion sobre la factura.
     */
    private boolean isInvoiceInfoNeeded = false;

    /**
     * Lista donde guardar los campos de la factura.
     */
    private List<BasicNameValuePair> invoiceRequestParameters = new ArrayList<BasicNameValuePair>();

    /**
     * FUNCION Crea el modelo una unica vez.
     * 
     * @return Instancia del modelo.
     */
    public static ModelPurchase getInstance() {
        // One shared instance serves the whole purchase flow. It is created on first access and
        // kept until resetPurchase replaces it.
        if (ModelPurchase.instance == null) {
            ModelPurchase.instance = new ModelPurchase();
        }
        return ModelPurchase.instance;
    }

    /**
     * FUNCION Crea un modelo nuevo al empezar una compra.
     */
    public static void resetPurchase() {
        // Replaces the instance with an empty one, so every field, flag and map starts over.
        // References obtained earlier still point at the old object and keep its data.
        ModelPurchase.instance = null;
        ModelPurchase.instance = new ModelPurchase();
    }

    /**
     * FUNCION Guarda la firma que se usara en todas las llamadas a la API.
     * 
     * @param nonce
     */
    public void setNonce(final String nonce) {
        try {
            mNonce = nonce;
            // The signature is computed over the access key followed by the nonce, keyed with the
            // private key. Call this before buildPurchaseRequestBody, which sends nonce and
            // signature as they stand, even if null.
            mApiSignature = Encode.calculateApiSignature(API_ACCESS_KEY
                    + mNonce, API_PRIVATE_KEY);
        } catch (SignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * FUNCION Anade un nuevo elemento al mapa de campos generales.
     * 
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addBasicRequestParameter(final String name, final String value) {
        // A repeated name overwrites the earlier value. Order in the request follows HashMap
        // iteration, not insertion.
        basicRequestParameters.put(name, value);
    }

    /**
     * FUNCION Guarda el identificador de la linea de credito que se utilizara.
     * 
     * @param creditLineId
     *            Identificador de la linea de credito.
     */
    public void setCreditLineId(final String creditLineId) {
        // Only the last id set is sent. resetCreditLineParameters drops it.
        creditLine = new BasicNameValuePair("idCreditLine", creditLineId);
    }

    /**
     * FUNCION Guarda el identificador del codigo promocional que se utilizara.
     * 
     * @param promocodeId
     *            Identificador del codigo promocional.
     */
    public void setPromoCodeId(final String promocodeId) {
        promoCode = new BasicNameValuePair("idPromoCode", promocodeId);
    }

    /**
     * FUNCION Anade un nuevo elemento al mapa de campos de la tarjeta de credito.
     * 
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addCreditCardRequestParameter(final String name, final String value) {
        creditCardRequestParameters.put(name, value);
    }

    /**
     * FUNCION Anade un nuevo elemento al mapa de viajeros.
     * 
     * @param travellerNumber
     *            Identificador del viajero al que pertenece.
     * @param identificador
     *            Numero por orden del campo en el viajero.
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addTravellerRequestParameter(final int travellerNumber, final String identificador,
            final String name, final String value) {

        // Adding any traveller field makes buildPurchaseRequestBody include the traveller block.
        isTravellerInfoRequired = true;
        // The inner map is created on the first field for that traveller number.
        if (travellersRequestParameters.get(travellerNumber) == null) {
            travellersRequestParameters.put(travellerNumber,
                    new HashMap<String, BasicNameValuePair>());
        }
        // The identificador is the map key, so reusing it replaces that field. Example: traveller
        // 2 with name "firstName" gives the key "travellers[2][firstName]".
        travellersRequestParameters
                .get(travellerNumber)
                .put(
                        identificador,
                        new BasicNameValuePair("travellers[" + travellerNumber + "][" + name + "]",
                                value));
    }

    /**
     * FUNCION Elimina un viajero del viaje.
     * 
     * @param travellerNumber
     *            Identificador del viajero al que pertenece.
     */
    public void removeTravellerRequestParameter(
    final int travellerNumber) {

        // Removes every field of that traveller. The flag stays set, so the remaining travellers
        // are still sent. An unknown number is ignored.
        isTravellerInfoRequired = true;
        if (travellersRequestParameters.get(travellerNumber) != null) {
            travellersRequestParameters
                    .remove(
                            travellerNumber);
        }
    }

    /**
     * FUNCION Recorre los datos de los viajeros y construye la lista con los datos de todos ellos.
     */
    private List<BasicNameValuePair> buildTravellersRequestBody() throws JSONException {
        List<BasicNameValuePair> travellersList = new ArrayList<BasicNameValuePair>();

        if (travellersRequestParameters != null) {
            // SparseArray iterates by ascending key, so travellers come out in number order.
            // Fields within one traveller follow HashMap order.
            for (int i = 0; i < travellersRequestParameters.size(); i++) {
                List<BasicNameValuePair> singleTraveller = new ArrayList<BasicNameValuePair>();

                for (String key : travellersRequestParameters.valueAt(i).keySet()) {
                    BasicNameValuePair pair = travellersRequestParameters.valueAt(i).get(key);
                    singleTraveller.add(pair);
                }

                for (BasicNameValuePair nameValuePair : singleTraveller) {
                    travellersList.add(nameValuePair);
                }
            }
            return travellersList;
        } else {
            return travellersList;
        }
    }

    /**
     * FUNCION Anade un nuevo elemento al mapa de campos de direccion.
     * 
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addPostalRequestParameter(final String name, final String value) {
        isPostalInfoNeeded = true;
        // The name is wrapped here, so callers pass the bare field: "city" is stored as
        // "postal[city]".
        postalRequestParameters.put("postal[" + name + "]", value);
    }

    /**
     * FUNCION Anade un nuevo elemento al mapa de campos opcionales de direccion.
     * 
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addOpcionalPostalRequestParameter(final String name, final String value) {
        // Stored unwrapped and without setting a flag. buildPurchaseRequestBody does not add
        // these, so they are only reachable through getOpcionalPostalInfo.
        opcionalPostalRequestParameters.put(name, value);
    }

    /**
     * FUNCION Anade un nuevo elemento a la lista de campos de factura.
     * 
     * @param name
     *            Nombre del campo.
     * @param value
     *            Valor del campo.
     */
    public void addInvoiceRequestParameter(final String name, final String value) {
        isInvoiceInfoNeeded = true;
        // This is a list, so repeated names are kept and all of them are sent.
        invoiceRequestParameters.add(new BasicNameValuePair(name, value));
    }

    /**
     * FUNCION Guarda todos los elementos de la compra en la lista de campos y devuelve esta al
     * completo.
     * 
     * @param carro
     * @return Listar con todos los campos de la compra.
     */
    public List<BasicNameValuePair> buildPurchaseRequestBody(Context cx, String mOfferId, List<ModelSkuCarro> carro) {
        // Groups are added in this order: authentication, basic, card, invoice, postal, credit
        // line, promo code, tracking, mixed params, cart items, travellers.
        final List<BasicNameValuePair> requestParameters = new ArrayList<BasicNameValuePair>();

        requestParameters.add(new BasicNameValuePair("nonce", mNonce));
        requestParameters.add(new BasicNameValuePair("apiSignature", mApiSignature));
        requestParameters.add(new BasicNameValuePair("apiAccessKey", API_ACCESS_KEY));

        requestParameters.addAll(getBasicRequestParametersList());
        requestParameters.addAll(getCreditCardList());

        if (isInvoiceInfoNeeded) {
            requestParameters.addAll(invoiceRequestParameters);
            // invoiceType is appended only when at least one invoice field was added.
            requestParameters.add(new BasicNameValuePair("invoiceType", "invoice"));
        }

        if (isPostalInfoNeeded)
            requestParameters.addAll(getPostalInfoList());

        if (creditLine != null)
            requestParameters.add(creditLine);

        if (promoCode != null)
            requestParameters.add(promoCode);
        
        requestParameters.add(new BasicNameValuePair("saleTracking[medium]", "mobile"));
        requestParameters.add(new BasicNameValuePair("saleTracking[source]", "android"));
        
        //Si coincide el idOffer con el que tenemos en sharedPreferences, anadimos de nuevo
        //los mixedParams que habiamos almacenado para armar un restUrl
        try {
	        ObscuredSharedPreferences mPrefs = new ObscuredSharedPreferences(cx);        
	        String nl_offerid = mPrefs.getString("nlIdOffer", null);
	        // Mixed params are added only when the stored offer id equals mOfferId. A null
	        // mOfferId never matches.
	        if (nl_offerid != null && nl_offerid.equals(mOfferId)) {
	         	String mixed_par = mPrefs.getString("nlMidedPar", "");
	        	if (mixed_par != null) {
	        		// The stored value holds pairs separated by "|", and each pair is split on
	        		// ",". "a,1|b,2" yields mixedParams[a]=1 and mixedParams[b]=2. Pieces without
	        		// a comma are skipped, and anything after the second part is ignored.
	        		String [] par = mixed_par.split("[|]");
	        		if (par != null) {
	        			for (int i=0; i < par.length; i++) {
	        				String [] un_par = par[i].split(",");
	        				if (un_par != null && un_par.length > 1)
	        					requestParameters.add(new BasicNameValuePair("mixedParams["+un_par[0]+"]", un_par[1]));
	        			}
	        		}
	        	}
	        }
        } catch (Exception e) {
        	// Any failure while reading the stored params is logged, and the request is still
        	// built without them.
        	e.printStackTrace();
        	Log.e(TAG, "imposible a\ufffdadir mixed_par");
        }

        // Each cart entry becomes variationItem[skuId]=qty, e.g. variationItem[55]=2. A null cart
        // adds nothing.
        if (carro != null){        
        	for (int i=0; i < carro.size(); i++)
        		requestParameters.add(new BasicNameValuePair("variationItem["+carro.get(i).getSku().getId()+"]", carro.get(i).getQty()+""));
        }
        
        if (isTravellerInfoRequired) {
            try {
                requestParameters.addAll(buildTravellersRequestBody());
            } catch (JSONException e) {
                // On failure the traveller fields are left out and the rest of the body is still
                // returned.
                Log.e(TAG, "Failed to create travellers request body");
            }
        }
        
        return requestParameters;
    }

    /**
     * Convierte el mapa de campos de direccion en una lista de campos.
     * 
     * @return Lista de campos de direccion.
     */
    public List<BasicNameValuePair> getPostalInfoList() {
        final List<BasicNameValuePair> response = new ArrayList<BasicNameValuePair>();
        // Keys already carry the "postal[...]" wrapper added by addPostalRequestParameter.
        for (final String key : postalRequestParameters.keySet()) {
            final BasicNameValuePair pair = new BasicNameValuePair(key, postalRequestParameters
                    .get(key));
            response.add(pair);
        }
        return response;
    }

    /**
     * Convierte el mapa de campos generales en una lista de campos.
     * 
     * @return Lista de campos de generales.
     */
    public List<BasicNameValuePair> getBasicRequestParametersList() {
        final List<BasicNameValuePair> response = new ArrayList<BasicNameValuePair>();
        for (final String key : basicRequestParameters.keySet()) {
            final BasicNameValuePair pair = new BasicNameValuePair(key, basicRequestParameters
                    .get(key));
            response.add(pair);
        }
        return response;
    }

    /**
     * FUNCION Devuelve el mapa de campos generales.
     * 
     * @return Mapa de campos generales.
     */
    public Map<String, String> getBasicRequestParameters() {
        // Returns the live map, so changes made through it alter the next request body.
        return basicRequestParameters;
    }

    /**
     * FUNCION Devuelve el mapa de campos de direcciones.
     * 
     * @return Mapa de campos de direccion.
     */
    public Map<String, String> getPostalInfo() {
        // Live map; its keys are already wrapped as "postal[...]".
        return postalRequestParameters;
    }

    /**
     * FUNCION Devuelve el mapa de campos opcionales de direcciones.
     * 
     * @return Mapa de campos opcionales de direccion.
     */
    public Map<String, String> getOpcionalPostalInfo() {
        return opcionalPostalRequestParameters;
    }

    /**
     * FUNCION Devuelve el mapa de mapas de viajeros.
     * 
     * @return Mapa de mapas de viajeros.
     */
    public SparseArray<Map<String, BasicNameValuePair>> getTravellers() {
        // Live structure, keyed by traveller number.
        return travellersRequestParameters;
    }

    /**
     * FUNCION Devuelve el identificador del credit line.
     * 
     * @return Identificador del credit line.
     */
    public BasicNameValuePair getCreditLine() {
        return creditLine;
    }

    /**
     * FUNCION Convierte el mapa de campos de la tarjeta en una lista de campos.
     * 
     * @return Lista de campos de la tarjeta.
     */
    public List<BasicNameValuePair> getCreditCardList() {

        final List<BasicNameValuePair> response = new ArrayList<BasicNameValuePair>();
        for (final String key : creditCardRequestParameters.keySet()) {
            final BasicNameValuePair pair = new BasicNameValuePair(key,
                    creditCardRequestParameters.get(key));
            response.add(pair);
        }
        return response;
    }

    /**
     * FUNCION Resetea el mapa de campos de la tarjeta.
     */
    public void resetCreditCardParameters() {
        // A new map replaces the old one rather than clearing it.
        creditCardRequestParameters = new HashMap<String, String>();
    }

    /**
     * FUNCION Resetea el credit line guardado.
     */
    public void resetCreditLineParameters() {
        creditLine = null;
    }
}
