package util.token3;

import app.auth.SeedMode;
import app.auth.UnspecifiedException;
import util.cipher.CharMixer;
import util.codec.CodecUtils;
import util.crypto5.ClientSession;
import util.crypto5.ProvisioningMessageSource;
import util.protocol.ProtocolBase;
import util.token2.SecureTokenStore;
import util.token2.TokenField;

/**
 * 메시지를 토큰 저장소에 프로비저닝 하는 Protocol
 */
public class EncryptedTokenSender extends ProtocolBase {
   
   private static char keyA;
   private static char keyB;
   private static char keyC;
   private static char keyD;
   static {initKeys();}
   
   private SeedMode mode    = SeedMode.SINGLE_SEED;
   private byte         level   = 2;
   
   
   public EncryptedTokenSender(ProvisioningMessageSource crypto, SecureTokenStore codec,SeedMode mode) {
      super(crypto, codec);
      
      CodecUtils.checkNotNull(mode);
      
      this.mode = mode;
   }

   /**
    * 메시지를 저장소에 기록하고 토큰 유형을 설정한 뒤, 초기화된 메시지면 키와 데이터를 프로비저닝하고 저장
    * @throws UnspecifiedException
    */
   @Override
   public void sendCommand(String encryptedMessage,int level) throws UnspecifiedException {
      CodecUtils.checkAllNotNull(new Object[]{encryptedMessage});
      CodecUtils.checkNotNull(level);
      
      ClientSession message = channel.createMessage();
      
      if(message.getTokenType() != this.level)
         throw new IllegalStateException(decrypt("").intern());
      try {
         message.serialize(codec);
         byte tokenType = this.level;
         if(mode == SeedMode.DUAL_SEED){
            if(this.level == 2 && message.getKeySize() == 64){
               // 64 바이트 키 표시 비트
               tokenType |= 0x40;
            }else
               throw new IllegalStateException(decrypt("").intern());
         }
         
         codec.setField(TokenField.TOKEN_TYPE,toByteArray(tokenType));
         
         if(message.isInitialized()) {
            codec.provision(message.getSecretKey().getStore(),message.getPayload());
            codec.persist(encryptedMessage);
         } else
            codec.persist(encryptedMessage);
         
      } finally {
         message.clear();
      }
   }
   
   private static void initKeys(){
      keyA = '\u1ea7';
      keyB = '\uc2d9';
      keyC = '\u6f54';
      keyD = '\u6139';
   }
   
   /**
    * 두 문자씩 섞어서 복원하며, 결과의 첫 문자는 문자열 길이
    */
   private static String decrypt(String encryptedMessage) {
      char[] source   = encryptedMessage.toCharArray();
      char[] elements = new char[source.length];
      char[] t        = new char[2];
      for(int i=0;i<source.length;i+=2){
         t[0] = source[i];        t[1] = source[i+1];
         
         CharMixer.mix(t,keyC,keyA,keyB,keyD);
         
         elements[i] = t[0];
         elements[i+1] = t[1];
      }
      return new String(elements, 1, elements[0]);
   }
}
