package com.interwoven.api.service;

/**
 * Stand-in for TeamSite's com.interwoven.api.service.IWServiceLocator: the two exceptions
 * IWService.locate throws.
 */
public class IWServiceLocator {

    public static class UnknownServiceException extends Exception {
        public UnknownServiceException(String message) {
            super(message);
        }
    }

    /**
     * Also thrown when no TeamSite folder is configured.
     */
    public static class UnknownDescriptorException extends Exception {
        public UnknownDescriptorException(String message) {
            super(message);
        }
    }
}
