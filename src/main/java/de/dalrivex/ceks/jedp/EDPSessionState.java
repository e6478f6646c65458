package de.dalrivex.ceks.jedp;

/**
 * Enumeration for all states. Please take note that the keys correspond to those used in the abas ERP server -
 * see {@link EDPSession#getSessionStateMap(EDPSessionState...)} and {@link EDPSession#getSessionState(EDPSessionState)}.
 */
public enum EDPSessionState {
    //@formatter:off
    EDPVERSION,
    @Deprecated
    EKSVERSION,
    ABASVERSION,
    ABASVERSNUM,
    ABASVERSNAME,
    SESSIONMODE,
    PWDREF,
    WEBUSER,
    OPERATORCODE,
    USERNAME,
    USEREMAIL,
    LOGINNAME,
    MANDANT,
    MANDNAME,
    MANDDIR,
    MANDDIRUNC,
    HOMEDIR,
    HOMEDIRUNC,
    MAINTMODE,
    SERVERPID,
    APPNAME,
    GUIDDESRVNAME,
    DATE,
    TIMEZONE,
    DBCLIENTID,
    TOTALCMDCOUNT, 
    STARTDATE, 
    CCUSERLICENSE;
}
