// setCompany and textModify, called by PrivacyActivity once a policy page has loaded.
function setAll(c,n){var e=document.querySelectorAll(c);for(var i=0;i<e.length;i++)e[i].textContent=n;}
function setCompany(name){setAll(".company",name);}
function textModify(name){setAll(".app",name);}
