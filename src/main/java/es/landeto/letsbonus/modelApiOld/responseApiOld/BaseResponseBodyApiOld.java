package es.landeto.letsbonus.modelApiOld.responseApiOld;

/**
 * It's a class to represent Response meta with is a object json
 *
 */
public class BaseResponseBodyApiOld {

}
